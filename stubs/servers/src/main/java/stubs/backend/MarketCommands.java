/*
 * Part of the backend stand-in (see BackendServer): the commands of collected products, product detail and editing, the market and travel-line screens.
 */
package stubs.backend;

class MarketCommands {

    static void register(BackendServer server) {
    }
}
