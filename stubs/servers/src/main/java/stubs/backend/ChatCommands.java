/*
 * Part of the backend stand-in (see BackendServer): the commands of the chat screens' calls: banners, real-name state in chat.
 */
package stubs.backend;

class ChatCommands {

    static void register(BackendServer server) {
    }
}
