/*
 * Writes a springfox Json value into fastjson output as its raw text, so JSON that was already
 * serialized is embedded as is instead of being quoted as a string.
 */
package app.json;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

public class JsonValueSerializer implements ObjectSerializer {
    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();

    @Override
    public void write(JSONSerializer serializer, Object value, Object fieldName, Type fieldType, int features) throws IOException {
        serializer.getWriter().write(((Json) value).value());
    }
}
