/*
 * Maps an index to another int, with a name passed alongside; implementations choose the mapping.
 */
package app.gms;

public interface IndexMapper {

    int mapIndex(int index, String name);
}
