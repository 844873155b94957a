/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalvifen.agent.account;

public class Agent_$$ExternalSynthetic0 {
}
