package imageoptions;

/**
 * Immutable options built through Builder, holding a single Boolean that may be null.
 */
public class ImageOptions
    {
    public final Boolean optionEnabled;

    private ImageOptions( Builder b)
        {
        optionEnabled = b.optionEnabled;
        }

    public static class Builder
        {
        public Boolean optionEnabled;

        public Builder cloneFrom( ImageOptions o)
            {
            // A null source leaves the builder unchanged, so building from null gives a null
            // option.
            if( o != null)
                optionEnabled = o.optionEnabled;
            return this;
            }

        public ImageOptions build()
            {
            return new ImageOptions( this);
            }
        }
    }
