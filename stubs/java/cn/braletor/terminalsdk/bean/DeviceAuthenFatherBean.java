package cn.braletor.terminalsdk.bean;

/**
 * Stand-in for the authentication request's wrapper: the device description and a timestamp.
 */
public class DeviceAuthenFatherBean {
    private DeviceAuthenBean data;
    private long timestamp = System.currentTimeMillis();

    public DeviceAuthenBean getData() {
        return data;
    }

    public void setData(DeviceAuthenBean data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
