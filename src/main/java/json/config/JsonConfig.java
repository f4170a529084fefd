package json.config;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import charset.Charsets;

import java.nio.charset.Charset;

import types.TypeProvider;

import serializer.SerializeFilter;
import serializer.SerializeProvider;

/**
 * Holds the JSON settings for serialization and parsing. Serialization starts with BrowserSecure
 * on, while filters and parser features start empty.
 */
public class JsonConfig {
    /**
     * 字符集
     */
    private Charset charset = Charsets.DEFAULT;
    private SerializeProvider serializeProvider = SerializeProvider.getInstance();
    private TypeProvider typeProvider = TypeProvider.getInstance();
    /**
     * 默认JSON序列化配置
     */
    private SerializerFeature[] serializerFeatures = new SerializerFeature []{
        SerializerFeature.BrowserSecure
    };
    /**
     * 默认JSON序列化过滤
     */
    private SerializeFilter[] serializeFilters = new SerializeFilter[0];
    /**
     * 默认JSON反序列化配置
     */
    private Feature[] parserFeatures = new Feature[0];
    /**
     * 是否启用
     */
    private boolean enabled = true;
}
