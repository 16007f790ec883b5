package app.render;

/**
 * 短代码相关功能处理类
 * 
 */
public final class ShortCodeHelper extends CodeExtractor {

}
