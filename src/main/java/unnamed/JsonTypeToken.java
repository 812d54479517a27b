package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of a JSON array read as a list of plain values: objects become maps, numbers doubles.
 */
public final class JsonTypeToken extends TypeToken<List<Object>> {
}
