package app.gms;

/**
 * Where an IndexMapper's mapping could come from.
 */
public interface IndexMapperSource {
}
