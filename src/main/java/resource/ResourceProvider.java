/*
 * Gives a count and lookup by index for WBRes resources.
 */
package resource;

import org.obvivex.sysresource.resource.WBRes;

public interface ResourceProvider {

    public int getCount();
    public WBRes getRes(int index);


}
