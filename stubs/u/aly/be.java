// Stands in for a Umeng u.aly struct that the record bp holds (the elements of field 6); the project never fills it.
package u.aly;

public class be extends EmptyStruct {
}
