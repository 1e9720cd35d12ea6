/*
 * Assigns detected terminal IDs to a fixed number of slots, one ID per call to newTerminal. Each
 * ID is held as pending and is bound to the slot at nextToBind only when a later, different ID
 * arrives, so a caller can redirect it with setNextToBind first. firstUnbound tracks the lowest
 * empty slot, and when a single empty slot remains the current ID fills it and discovery
 * completes.
 */
package admin.multihead.utmhconfig;

import java.util.ResourceBundle;

public class BindTerminals {
	/**
	 * Slot of the first ID ever bound; stays -1 until a second accepted ID arrives.
	 */
	private int primaryIdx = -1;
	// this.terminals[] is assigned the detected terminals
	// this.firstUnbound is set to indicate the first terminal in the array
	// not yet bound
	private String[] terminals;
	private String pendingTerminalID = null;
	private String currentTerminalID = null;
	private int firstUnbound;
	private int nextToBind;
	private boolean ignoreExisting;
	private boolean discoveryCompleted = false;
	private ResourceBundle i18nBundle = null;

	@SuppressWarnings("unused")
	private BindTerminals() {
	}

	public BindTerminals(ResourceBundle bundle, int terminalCount) {
		this(bundle, terminalCount, true);
	}

	public BindTerminals(ResourceBundle bundle, int terminalCount,
			boolean ignoreExisting) {
		this.terminals = new String[terminalCount];
		this.firstUnbound = 0;
		this.nextToBind = 0;
		this.ignoreExisting = ignoreExisting;
		this.i18nBundle = bundle;
	}

	// Find the index of the first unbound terminal.
	private int findFirstUnbound() {
		// Starts just past firstUnbound, which the caller has just filled, and returns
		// terminals.length when no empty slot remains.
		int i = firstUnbound + 1;
		while ((i < terminals.length) && (terminals[i] != null))
			i++;
		return i;
	}

	// Find the index of the last unbound terminal
	private int findLastUnbound() {
		// Returns -1 when every slot is filled.
		int i = terminals.length - 1;
		while ((i >= 0) && (terminals[i] != null))
			i--;
		return i;
	}

	public String getCurrentTerminalID() {
		return this.currentTerminalID;
	}

	public int getNextToBind() {
		return this.nextToBind;
	}

	public String getPendingTerminalID() {
		return this.pendingTerminalID;
	}

	public int getPrimaryIdx() {
		return this.primaryIdx;
	}

	public String[] getTerminals() {
		return this.terminals;
	}

	public boolean isDiscoveryCompleted() {
		return this.discoveryCompleted;
	}

	// Records a newly detected terminal ID. The previously pending ID is bound
	// to the slot at nextToBind and the new ID becomes pending; when only one
	// unbound slot remains, the new ID is bound to it and discovery completes;
	// when none remains, discovery completes at once.
	// Returns whether discovery has completed.
	public boolean newTerminal(String currentTerminalID)
			throws IllegalStateException {
		this.currentTerminalID = currentTerminalID;

		// On first call, set pendingTerminalID and return
		if (pendingTerminalID == null) {
			pendingTerminalID = currentTerminalID;
			return discoveryCompleted;
		}

		// No further terminals are expected once discovery has completed
		if (discoveryCompleted) {
			throw new IllegalStateException(
					i18nBundle.getString("Exception.Discovery"));
		}

		if (ignoreExisting) {
			// Ignore a repeat of the terminal already recognized.
			if (currentTerminalID.equals(pendingTerminalID)) {
				return discoveryCompleted;
			}

			// Ignore any previously detected terminal.
			for (int i = 0; i < terminals.length; i++) {
				if (terminals[i] != null && terminals[i].equals(currentTerminalID))
					return discoveryCompleted;
			}
		}

		// Bind pendingTerminalID and find the index of the next terminal
		terminals[nextToBind] = pendingTerminalID;
		if (primaryIdx < 0)
			primaryIdx = nextToBind;
		// If nextToBind was redirected elsewhere, firstUnbound is still empty and stays unchanged.
		if (nextToBind == firstUnbound)
			firstUnbound = findFirstUnbound();
		// Example with three slots and IDs A, B, C: A becomes pending; B binds A to slot 0,
		// firstUnbound becomes 1 and the last empty slot is 2, so B is pending at 1; C binds B to
		// 1, firstUnbound 2 equals last 2, so C fills slot 2.
		if (firstUnbound < findLastUnbound()) {
			pendingTerminalID = currentTerminalID;
			nextToBind = firstUnbound;
		} else {
			// At most one unbound terminal remains. Bind currentTerminalID to it
			// and finish.
			if (firstUnbound < terminals.length)
				terminals[firstUnbound] = currentTerminalID;
			discoveryCompleted = true;
			// Both are set past the end, and setNextToBind no longer changes nextToBind.
			nextToBind = firstUnbound = terminals.length;
		}
		return discoveryCompleted;
	}

	public void setNextToBind(int nextToBind) {
		if (!discoveryCompleted)
			this.nextToBind = nextToBind;
	}

}
