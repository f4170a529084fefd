package bgres;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A background drawn from an image.
 */
public class ImageBgRes extends WBImageRes {
}
