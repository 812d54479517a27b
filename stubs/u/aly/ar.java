// Stands in for a Umeng u.aly struct that the record bp holds (field 1); the project never fills it.
package u.aly;

public class ar extends EmptyStruct {
}
