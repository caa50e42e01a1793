package com.soldalin.molitt.model;

/**
 * Base of the task reports sent to the game through submitTaskCustom.
 */
public class SubmitTaskBase {
}
