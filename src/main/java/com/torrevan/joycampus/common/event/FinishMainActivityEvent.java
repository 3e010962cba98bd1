package com.torrevan.joycampus.common.event;

/**
 * Asks the current screens to close.
 */
public class FinishMainActivityEvent {
}
