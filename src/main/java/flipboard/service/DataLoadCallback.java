package flipboard.service;

/** Reads the stored metadata of a {@link LazyJsonMap}'s item from its table into the map. */
class DataLoadCallback extends DatabaseHandler {
    final LazyJsonMap map;

    DataLoadCallback(LazyJsonMap map) {
        this.map = map;
    }

    @Override
    protected void execute() {
        runQuery("SELECT metaData FROM " + table + " WHERE id = ?", String.valueOf(map.source.getLocalId()));
        map.setData(cursor.moveToFirst() ? getBlob("metaData") : null);
    }
}
