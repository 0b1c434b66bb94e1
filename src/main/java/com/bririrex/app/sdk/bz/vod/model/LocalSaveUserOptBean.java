/*
 * A user's device operation (delete, bind or upload) held on the phone until it is sent to the
 * server. Beans sort by creation time, so pending operations replay oldest first. Equality and
 * hashing look only at user, device and operation type, so a hash set keeps one entry per distinct
 * operation.
 */
package com.bririrex.app.sdk.bz.vod.model;

/**
 * 本地保存的用户设备操作，待同步到服务端
 */
public class LocalSaveUserOptBean implements Comparable<LocalSaveUserOptBean> {
    public static final int OPERATE_DELETE = 0;
    public static final int OPERATE_BIND = 1;
    public static final int OPERATE_UPLOAD = 2;

    public long id;
    public long userServerId;
    public String devUuid;
    /**
     * 0: delete the device, 1: bind it to the user, 2: upload it.
     */
    public int operateType;
    /**
     * Whether the operation has reached the server; it takes no part in equality or ordering.
     */
    public boolean isSyncServer;
    public long createTime;

    public LocalSaveUserOptBean() {
    }

    public LocalSaveUserOptBean(long userServerId, String devUuid, int operateType, boolean isSyncServer) {
        this.userServerId = userServerId;
        this.devUuid = devUuid;
        this.operateType = operateType;
        this.isSyncServer = isSyncServer;
        // Only this constructor stamps the clock; a bean from the no-argument constructor keeps 0
        // and sorts before every stamped one.
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Operations replay in the order they were made.
     */
    @Override
    public int compareTo(LocalSaveUserOptBean another) {
        // Compared explicitly rather than by subtracting, since the difference of two longs cast
        // to int could flip sign. Example: 1000 against 2000 gives -1.
        return createTime < another.createTime ? -1 : (createTime > another.createTime ? 1 : 0);
    }

    /**
     * The same operation by the same user on the same device is one bean, whatever its id or
     * sync flag.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalSaveUserOptBean bean = (LocalSaveUserOptBean) o;
        // createTime is ignored too, so two equal beans can still compare non-zero: a TreeSet
        // would keep both, while a HashSet keeps one.
        return userServerId == bean.userServerId && operateType == bean.operateType
                && (devUuid == null ? bean.devUuid == null : devUuid.equals(bean.devUuid));
    }

    @Override
    public int hashCode() {
        // Folds the long's high half into its low half and combines it with the same fields equals
        // uses, so equal beans share a hash.
        int result = (int) (userServerId ^ (userServerId >>> 32));
        result = 31 * result + (devUuid != null ? devUuid.hashCode() : 0);
        return 31 * result + operateType;
    }

    @Override
    public String toString() {
        return "LocalSaveUserOptBean{" +
                "id=" + id +
                ", userServerId=" + userServerId +
                ", devUuid='" + devUuid + '\'' +
                ", operateType=" + operateType +
                ", isSyncServer=" + isSyncServer +
                ", createTime=" + createTime +
                '}';
    }
}
