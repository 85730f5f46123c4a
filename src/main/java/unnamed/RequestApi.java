/*
 * Implementations give the server path of a call through getApi.
 */
package unnamed;

/**
 * A server call: its fields are the JSON body, getApi() names its path.
 */
public interface RequestApi {
    String getApi();
}
