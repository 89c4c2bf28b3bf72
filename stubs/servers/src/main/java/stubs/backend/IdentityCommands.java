/*
 * Part of the backend stand-in (see BackendServer): the commands of real-name certification: fees, payment and the validation state.
 */
package stubs.backend;

class IdentityCommands {

    static void register(BackendServer server) {
    }
}
