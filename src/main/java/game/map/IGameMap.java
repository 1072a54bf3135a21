/*
 * Declares the three location calls: initialise, start and stop geolocation.
 */
package game.map;

public interface IGameMap {

    /**
     * 初始化定位
     */
    void Map_initGeoLocation(String arg);

    /**
     * 开始定位
     */
    void Map_startGeoLocation(String arg);

    /**
     * 停止定位
     */
    void Map_stopGeoLocation(String arg);
}
