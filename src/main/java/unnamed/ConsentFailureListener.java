/*
 * Single-method callback that receives a ConsentError when a consent info update fails.
 */
package unnamed;

public interface ConsentFailureListener {
    void onConsentInfoUpdateFailure(ConsentError error);
}
