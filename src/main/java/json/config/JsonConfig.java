/*
 * Holds fastjson settings as private fields with defaults: a UTF-8 charset, the library's global
 * serialize and parser configs, only the BrowserSecure serializer feature, empty filter and
 * parser-feature arrays, and an enabled flag set to true.
 */
package json.config;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.util.IOUtils;

import java.nio.charset.Charset;

public class JsonConfig {
    /**
     * 字符集
     */
    private Charset charset = IOUtils.UTF8;
    /**
     * Starts from fastjson's shared global instance rather than a new config, so it is the same
     * object other users of the global config see.
     */
    private SerializeConfig serializeProvider = SerializeConfig.getGlobalInstance();
    /**
     * Likewise the shared global parser config, not a private copy.
     */
    private ParserConfig typeProvider = ParserConfig.getGlobalInstance();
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
