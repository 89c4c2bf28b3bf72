/*
 * Part of the backend stand-in (see BackendServer): the commands of sign-in with WeChat, phone binding, distributor registration and editing, binding by QR code.
 */
package stubs.backend;

class SignInCommands {

    static void register(BackendServer server) {
    }
}
