package com.rgb.cmdproc;

/**
 * Command pipe of a processor that takes part in a wall of several processors.
 */
public class ProofedTCmdProcessor extends TCmdProcessor {

	public ProofedTCmdProcessor(String basePath, int maxQueued) {
		super(basePath, maxQueued);
	}
}
