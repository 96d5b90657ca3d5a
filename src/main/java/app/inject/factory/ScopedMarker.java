/*
 * Empty interface that declares no methods, so implementing it adds only the type.
 */
package app.inject.factory;

public interface ScopedMarker {
}
