/*
 * Part of the backend stand-in (see BackendServer): the commands of the insurance catalogue, prices, orders, payment and policies.
 */
package stubs.backend;

class InsuranceCommands {

    static void register(BackendServer server) {
    }
}
