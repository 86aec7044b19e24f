package lib.tan8.entity;

import java.io.Serializable;

/**
 * Base of the data entities: serializable, so they can go into Intents and Bundles.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
