package unnamed;

import com.google.gson.reflect.TypeToken;

/**
 * This is a raw TypeToken, so it carries no generic type argument.
 */
@SuppressWarnings("rawtypes")
public final class JsonTypeToken extends TypeToken {
}
