/*
 * Part of the backend stand-in (see BackendServer): the commands of moments: list, post, detail, readers.
 */
package stubs.backend;

class MomentsCommands {

    static void register(BackendServer server) {
    }
}
