package app.render;

/**
 * 标记接口
 */
public interface Marker {
}
