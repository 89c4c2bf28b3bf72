/*
 * Part of the backend stand-in (see BackendServer): the commands of price inquiries, partners, friends, contacts, profiles and tags.
 */
package stubs.backend;

class InquiryCommands {

    static void register(BackendServer server) {
    }
}
