// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: device storage sizes (total/free, internal and external).
package device.info;

public class StorageInfo {
    public final String totalSpace;
    public final String freeSpace;
    public final String totalSpaceExternal;
    public final String freeSpaceExternal;

    public StorageInfo(String totalSpace, String freeSpace, String totalSpaceExternal, String freeSpaceExternal) {
        this.totalSpace = totalSpace;
        this.freeSpace = freeSpace;
        this.totalSpaceExternal = totalSpaceExternal;
        this.freeSpaceExternal = freeSpaceExternal;
    }
}
