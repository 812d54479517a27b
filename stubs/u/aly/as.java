// Stands in for a Umeng u.aly struct that the record bp holds (field 11); the project never fills it.
package u.aly;

public class as extends EmptyStruct {
}
