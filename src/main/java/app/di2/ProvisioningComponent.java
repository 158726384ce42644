package app.di2;

/**
 * Has no members; it shares only df.a_2 with the other components.
 */
public abstract class ProvisioningComponent implements We.b_2, bf.a_2.a_3, bf.b_2.d_2, df.a_2 {
}
