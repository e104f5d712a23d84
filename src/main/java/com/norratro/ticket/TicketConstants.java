/*
 * Declares no members; because it is final, it cannot be subclassed.
 */
package com.norratro.ticket;

public final class TicketConstants {


}
