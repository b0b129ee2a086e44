package flipboard.service;

public interface ServiceInfo {
    String getServiceKey();

    int getVersion();
}
