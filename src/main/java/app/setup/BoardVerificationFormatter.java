/*
 * Produces a text description from board info and its verification data.
 */
package app.setup;

import cc.zenbefen.provisioning.model.BoardVerificationData;

import provisioning.BoardInfo;

public interface BoardVerificationFormatter {
    String describeVerification(BoardInfo boardInfo, BoardVerificationData verification);
}
