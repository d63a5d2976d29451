/*
 * Stand-in for the io.socket client library's IOAcknowledge (see README, stubs/): the game never
 * acknowledges a message, so the type carries no members.
 */
package io.socket;

/**
 * The library's interface declares ack(Object... args), while this stub declares nothing.
 */
public interface IOAcknowledge {
}
