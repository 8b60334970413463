package com.talrator.mysdk.core.billing;

/**
 * A purchase that a biller finds still open.
 */
public class OpenPurchaseResult {
}
