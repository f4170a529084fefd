/*
 * Registers JsonValueSerializer for springfox's Json wrapper in a fastjson SerializeConfig and
 * checks that the wrapped text is written as raw JSON, not as a quoted string or a bean.
 */
package app.json;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.Collections;

import org.junit.Test;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializerTest {

  @Test
  public void writesWrappedJsonAsItIs() {
    SerializeConfig config = new SerializeConfig();
    config.put(Json.class, JsonValueSerializer.INSTANCE);
    assertEquals("{\"doc\":{\"a\":[1,\"x\"]}}",
        JSON.toJSONString(Collections.singletonMap("doc", new Json("{\"a\":[1,\"x\"]}")), config));
  }
}
