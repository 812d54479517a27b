// Stands in for a Umeng u.aly struct that the record bp holds (the elements of field 7); the project never fills it.
package u.aly;

public class bn extends EmptyStruct {
}
