package unnamed;

/**
 * Used only as a constructor argument type by the record scheme factories.
 */
public class RecordSchemes {
}
