/*
 * Holds a flat response in which data is one String instead of a nested list, and status and
 * server_time are primitive ints, so unset values read back as 0 rather than null.
 */
package com.miribex.fotocollage.mag.material.store.mag;

public class OnlineJsonBC {

    private String data;
    private int server_time;
    private int status;


    public String getData() {
        return data;
    }

    public int getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
