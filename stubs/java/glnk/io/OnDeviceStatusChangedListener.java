/*
 * Stand-in for the Glnk camera-device SDK (glnk.io.OnDeviceStatusChangedListener): told a
 * device's status by its gid (status 1 or 2: online; 0 or -2: offline), and the SDK's other
 * per-device notices, with the parameters this app's implementations take.
 */
package glnk.io;

public interface OnDeviceStatusChangedListener {

    void onChanged(String gid, int status);

    void onPushSvrInfo(String gid, String info, int code);

    void onDevFunInfo(String gid, String info);

    void onDevNewLbs(String gid, int code);

    void onDevStVersion(String gid, int code);

    void onStAuthResult(String gid);

    void onStDevList(String gid, String info);

    void onDevVersion(String gid, String info);

    void onDevLbsSvrTimeStamp(String gid, int code);

    void onDevDoorDellWebDomain(String gid, String info, int code);
}
