/*
 * Part of the backend stand-in (see BackendServer): the commands of the my tab: profile, feedback, about, balance, privileges; travel-line orders and their payment.
 */
package stubs.backend;

class MyCommands {

    static void register(BackendServer server) {
    }
}
