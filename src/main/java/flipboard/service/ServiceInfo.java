package flipboard.service;

public interface ServiceInfo {
    String getServiceKey();

    int getVersion();

    /** The table the item is stored in ("accounts", ...). */
    String getTypeName();

    /** The item's row id in that table. */
    int getLocalId();
}
