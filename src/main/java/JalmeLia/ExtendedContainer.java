/*
 * Adds no members; joins BaseContainer behaviour with the ContainerApi interface.
 */
package JalmeLia;

public class ExtendedContainer extends BaseContainer implements ContainerApi {

}
