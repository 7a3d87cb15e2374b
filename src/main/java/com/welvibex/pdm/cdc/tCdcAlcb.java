package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Cette classe représente l'objet {@code tCdcAlcb}<br>
 * en plus des attributs communs, il contient un short name demandé, un temps maximal, un max seq nb, un logbook demandé, une sévérité et la liste des membres.<br>
 * 
 * 
 */
public final class tCdcAlcb extends tCdcCommon
{
    /**
     * L'id de sérialisation.
     */
    private static final long serialVersionUID = -3837337468926941841L;

    /**
     * Cette attribut représente le temps maximal.
     */
    private final tCdcTime mMaxTime;

    /**
     * Cette attribut représente le logbook demandé.
     */
    private final int mAskedLogBook;

    /**
     * Cette attribut représente la sévérité.
     */
    private final int mSeverity;

    /**
     * Cette attribut représente le short name des alarmes demandé.
     */
    private final String mAskedShortName;

    /**
     * Cette attribut représente le max seq nb.
     */
    private final int mMaxSeqNb;

    /**
     * Cette attribut représente le champs members.
     */
    private final tCdcAlm[] mMembers;

    /**
     * Constructeur minimal : sans short name, temps maximal ni membres, avec un logbook demandé de 255.
     * 
     * @param pSrc
     *            the reférence src.
     */
    public tCdcAlcb(final tCdcORef pSrc)
    {
        // Delegates to the constructor without dst, giving maxSeqNb 0, askedLogBook 255 and
        // severity 0 with no members. The trailing null rules out the other seven-argument
        // overload, whose last parameter is an int.
        this(pSrc, null, null, 0, 255, 0, null);
    }

    /**
     * Constructeur complet de l'objet {@code tCdcAlcb}.
     * 
     * @param pSrc
     *            the reférence src.
     * @param pDst
     *            the reférence dst.
     * @param pTime
     *            le temps.
     * @param pQuality
     *            the attribut qualité.
     * @param pAskedShortName
     *            le short name des alarmes demandé.
     * @param pMaxTime
     *            le temps maximal
     * @param pMaxSeqNb
     *            le numero de sequence.
     * @param pAskedLogBook
     *            le logbook demandé.
     * @param pSeverity
     *            la sévérité.
     * @param pMembers
     *            le tableau de membres.
     *
     */
    public tCdcAlcb(final tCdcORef pSrc, final tCdcORef pDst, final tCdcTime pTime, final int pQuality, final String pAskedShortName,
        final tCdcTime pMaxTime, final int pMaxSeqNb, final int pAskedLogBook,
        final int pSeverity, final tCdcAlm[] pMembers)
    {
        super(ePdmType.tCdcAlcb, pSrc, pDst, pTime, pQuality);

        this.mAskedShortName = pAskedShortName;
        this.mMaxTime = pMaxTime;
        this.mMaxSeqNb = pMaxSeqNb;
        this.mAskedLogBook = pAskedLogBook;
        this.mSeverity = pSeverity;
        // The array is stored as given. build() passes a fresh copy, but a direct caller shares
        // its array with this object.
        this.mMembers = pMembers;
    }

    /**
     * Constructeur basique de l'objet {@code tCdcAlcb}, sans membres.
     * 
     * @param pSrc
     *            the reférence src.
     * @param pDst
     *            the reférence dst.
     * @param pAskedShortName
     *            le short name des alarmes demandé.
     * @param pMaxTime
     *            le temps maximal
     * @param pMaxSeqNb
     *            le numero de sequence.
     * @param pAskedLogBook
     *            le logbook demandé.
     * @param pSeverity
     *            la sévérité.
     *
     */
    public tCdcAlcb(final tCdcORef pSrc, final tCdcORef pDst, final String pAskedShortName, final tCdcTime pMaxTime, final int pMaxSeqNb,
        final int pAskedLogBook, final int pSeverity)
    {
        super(ePdmType.tCdcAlcb, pSrc, pDst, null);

        this.mAskedShortName = pAskedShortName;
        this.mMaxTime = pMaxTime;
        this.mMaxSeqNb = pMaxSeqNb;
        this.mAskedLogBook = pAskedLogBook;
        this.mSeverity = pSeverity;
        // With members null, getMembers() returns null and toString prints "Empty list".
        this.mMembers = null;
    }

    /**
     * Constructeur basique de l'objet {@code tCdcAlcb}, sans destination.
     * 
     * @param pSrc
     *            the reférence src.
     * @param pAskedShortName
     *            le short name des alarmes demandé.
     * @param pMaxTime
     *            le temps maximal
     * @param pMaxSeqNb
     *            le numero de sequence.
     * @param pAskedLogBook
     *            le logbook demandé.
     * @param pSeverity
     *            la sévérité.
     * @param pMembers
     *            le tableau de membres.
     *
     */
    public tCdcAlcb(final tCdcORef pSrc, final String pAskedShortName, final tCdcTime pMaxTime, final int pMaxSeqNb, final int pAskedLogBook,
        final int pSeverity, final tCdcAlm[] pMembers)
    {
        // Only type and src reach the parent, so this constructor sets no dst, time or quality
        // itself.
        super(ePdmType.tCdcAlcb, pSrc);

        this.mAskedShortName = pAskedShortName;
        this.mMaxTime = pMaxTime;
        this.mMaxSeqNb = pMaxSeqNb;
        this.mAskedLogBook = pAskedLogBook;
        this.mSeverity = pSeverity;
        this.mMembers = pMembers;
    }

    /**
     * Rend le Builder permettant de construire un {@code tCdcAlcb}.
     *
     * @return un nouveau builder.
     */
    public static final Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Rend le Builder permettant modifier un {@code tCdcAlcb}.
     *
     * @param pTCdcAlcb
     *            le {@code tCdcAlcb} à modifier avec le builder.
     * @return un builder initialisé avec les valeurs du {@code tCdcAlcb}.
     */
    public static final Builder newBuilder(final tCdcAlcb pTCdcAlcb)
    {
        return new Builder(pTCdcAlcb);
    }

    /**
     * Getter de l'attribut logbook demandé.
     * 
     * @return le logbook demandé.
     */
    public final int getAskedLogBook()
    {
        return this.mAskedLogBook;
    }

    /**
     * Getter de l'attribut shortName des alarmes demandé.
     * 
     * @return le shortName des alarmes demandé.
     */
    public final String getAskedShortName()
    {
        return this.mAskedShortName;
    }

    /**
     * Getter de l'attribut max seq nb.
     * 
     * @return le max seq nb.
     */
    public final int getMaxSeqNb()
    {
        return this.mMaxSeqNb;
    }

    /**
     * Getter de l'attribut maxTime.
     * 
     * @return le maxTime.
     */
    public final tCdcTime getMaxTime()
    {
        return this.mMaxTime;
    }

    /**
     * Renvoi une copie du champ members.
     * 
     * @return the members.
     */
    public final tCdcAlm[] getMembers()
    {
        // A null array stays null rather than becoming an empty one.
        if (mMembers == null)
        {
            return null;
        }

        // Shallow copy: callers can replace or reorder entries without touching this object, but
        // the tCdcAlm elements themselves are shared.
        final tCdcAlm[] vTCdcAlms = new tCdcAlm[this.mMembers.length];

        System.arraycopy(this.mMembers, 0, vTCdcAlms, 0, this.mMembers.length);

        return vTCdcAlms;
    }

    /**
     * Getter de l'attribut severity.
     * 
     * @return la severity.
     */
    public final int getSeverity()
    {
        return this.mSeverity;
    }

    /**
     * Le toString du tCdcAlcb.
     */
    @Override
    public final String toString()
    {
        // source.
        final String vSrc = "src = " + ((this.getSrc() != null) ? this.getSrc().toString() : "null");
        // destination.
        final String vDst = "dst = " + ((this.getDst() != null) ? this.getDst().toString() : "null");
        // qualité
        final String vQuality = "quality =" + this.getQuality();
        // time
        final String vTime = (this.getTime() != null) ? this.getTime().toString() : "null";
        // global askedShortName
        final String vAskedShortName = "askedShortName = " + this.mAskedShortName;
        // global maxTime
        final String vMaxTime = "\nmaxTime = " + ((this.mMaxTime != null) ? this.mMaxTime.getMse() : "null");
        // max seq nb
        final String vMaxSeqNb = "\nmaxSeqNb = " + this.mMaxSeqNb;
        // global askedLogBook
        final String vAskedLogBook = "\naskedLogBook = " + this.mAskedLogBook;
        // global severity
        final String vSeverity = "\nseverity = " + this.mSeverity;

        String vRes = vSrc + "\n";
        vRes += vDst + "\n";
        vRes += vQuality;
        vRes += "\n --------time-------- \n";
        vRes += vTime;
        vRes += "\n ---------------- \n";
        vRes += vAskedShortName;
        // maxTime is printed as its getMse() value only, while time uses its full toString().
        vRes += vMaxTime;
        vRes += vMaxSeqNb;
        vRes += vAskedLogBook;
        vRes += vSeverity;
        vRes += "\n ---------------- \n";

        // A null array and a zero-length array both print "Empty list".
        if ((this.mMembers == null) || (this.mMembers.length <= 0))
        {
            vRes += "Empty list";
        }
        else
        {
            // Walks from the last index down. addMember stores members newest first, so this
            // prints the oldest first and the newest last. For example, adding a, b, c gives [c,
            // b, a] and prints a, b, c.
            for (int vIt = this.mMembers.length - 1; vIt >= 0; vIt--)
            {
                final tCdcAlm vTCdcAlm = this.mMembers[vIt];

                // Null entries can exist because addMember stores null too; they print as " ->
                // null".
                if (vTCdcAlm == null)
                {
                    vRes += " -> null" + "\n";
                }
                else
                {
                    vRes += " -> " + vTCdcAlm.toString() + "\n";
                }
            }
        }

        return vRes;
    }

    /**
     * La classe Builder de {@code tCdcAlcb}.<br>
     * permet de construire ou de modifier un {@code tCdcAlcb} en respectant la construction d'un Builder.<br>
     * le setter de l'attribut time ignore une valeur null.
     * 
     */
    public static final class Builder
    {
        /**
         * Cette attribut représente la source de la demande.
         */
        private tCdcORef mBSrc;

        /**
         * Cette attribut représente la cible de la réponse.
         */
        private tCdcORef mBDst;

        /**
         * Cette attribut représente la qualité de l'information.
         */
        private int mBQuality;

        /**
         * Cette attribut représente le temps de l'information.
         */
        private tCdcTime mBTime;

        /**
         * Cette attribut représente le logbook demandé.
         */
        private int mBAskedLogBook;

        /**
         * Cette attribut représente la sévérité.
         */
        private int mBSeverity;

        /**
         * Cette attribut représente le short name des alarmes demandé.
         */
        private String mBAskedShortName;

        /**
         * Cette attribut représente le max seq nb.
         */
        private int mBMaxSeqNb;

        /**
         * Cette attribut représente le maxTime.
         */
        private tCdcTime mBMaxTime;

        /**
         * Cette attribut représente le champs members.
         */
        private tCdcAlm[] mBMembers;

        /**
         * Allocates a {@code Builder}, cette constructeur ne crée pas l'objet.
         */
        private Builder()
        {
            super();

            // Only time gets a default. askedLogBook starts at 0 here, not at the 255 used by the
            // one-argument constructor. The other fields stay null or 0 until set.
            this.mBTime = new tCdcTime();
        }

        private Builder(final tCdcAlcb pTCdcAlcb)
        {
            super();

            // A null source gives the same state as newBuilder().
            if (pTCdcAlcb == null)
            {
                this.mBTime = new tCdcTime();
            }
            else
            {
                this.mBSrc = pTCdcAlcb.getSrc();
                this.mBDst = pTCdcAlcb.getDst();
                this.mBQuality = pTCdcAlcb.getQuality();
                // time and maxTime are kept as the references the getters return; only the members
                // array gets a builder-owned copy.
                this.mBTime = pTCdcAlcb.getTime();
                this.mBAskedShortName = pTCdcAlcb.getAskedShortName();
                this.mBMaxTime = pTCdcAlcb.getMaxTime();
                this.mBMaxSeqNb = pTCdcAlcb.getMaxSeqNb();
                this.mBAskedLogBook = pTCdcAlcb.getAskedLogBook();
                this.mBSeverity = pTCdcAlcb.getSeverity();
                // Reset first so the field is null when the source has no members.
                this.mBMembers = null;

                final tCdcAlm[] vTCdcAlms = pTCdcAlcb.getMembers();

                // on vérifie si cela est different de null
                if (vTCdcAlms != null)
                {
                    // Order is kept as in the source, so members added earlier with addMember stay
                    // newest first.
                    this.mBMembers = new tCdcAlm[vTCdcAlms.length];

                    // on procede a une opération de copie pour ne pas se retrouver face au même objet.
                    System.arraycopy(vTCdcAlms, 0, this.mBMembers, 0, vTCdcAlms.length);
                }
            }
        }

        /**
         * Ajoute un membre en tête de l'attribut members.<br>
         * 
         * @param pItem
         *            l'objet à ajouter (une valeur null est ajoutée aussi).
         * @return ce builder.
         */
        public final Builder addMember(final tCdcAlm pItem)
        {
            // A null array is treated as empty, so the first call yields a one-element array.
            if (this.mBMembers == null)
            {
                this.mBMembers = new tCdcAlm[0];
            }

            final tCdcAlm[] vBMembers = this.mBMembers;
            final int vSize = vBMembers.length;
            // Each call allocates a new array one longer and shifts the old entries right by one.
            // For example, [a, b] plus c becomes [c, a, b], and the cost grows with the member
            // count.
            final tCdcAlm[] vMembers = new tCdcAlm[vSize + 1];
            // on ajoute en premier pour être le plus récent
            vMembers[0] = pItem;

            // With vSize 0 nothing is copied, and only the new item remains.
            System.arraycopy(vBMembers, 0, vMembers, 1, vSize);

            // The field is replaced rather than written into, so an array earlier passed to
            // setMembers is left unchanged by this call.
            this.mBMembers = vMembers;

            return this;
        }

        /**
         * Implémentation de la méthode terminale. Celle-ci construit l'objet sur base des informations rentré.<br>
         *
         * @return le {@code tCdcAlcb} construit.
         */
        public final tCdcAlcb build()
        {
            // Copying here keeps the built object apart from later addMember or setMembers calls
            // and from edits to an array passed to setMembers. Null stays null.
            tCdcAlm[] vMembers = null;

            if (this.mBMembers != null)
            {
                vMembers = new tCdcAlm[this.mBMembers.length];
                // on procede a une opération de copie pour ne pas se retrouver face au même objet.
                System.arraycopy(this.mBMembers, 0, vMembers, 0, this.mBMembers.length);
            }

            // The order must match the ten-parameter constructor: src, dst, time, quality,
            // shortName, maxTime, maxSeqNb, askedLogBook, severity, members. The ints quality,
            // maxSeqNb, askedLogBook and severity could be swapped without a compile error.
            return new tCdcAlcb(this.mBSrc, this.mBDst, this.mBTime, this.mBQuality, this.mBAskedShortName, this.mBMaxTime, this.mBMaxSeqNb,
                this.mBAskedLogBook, this.mBSeverity, vMembers);
        }

        /**
         * Getter de l'attribut logbook demandé.
         * 
         * @return le logbook demandé.
         */
        public final int getAskedLogBook()
        {
            return this.mBAskedLogBook;
        }

        /**
         * Getter de l'attribut askedShortName.
         * 
         * @return l'askedShortName.
         */
        public final String getAskedShortName()
        {
            return this.mBAskedShortName;
        }

        /**
         * Getter de l'attribut dst.
         * 
         * @return l'attribut dst.
         */
        public final tCdcORef getDst()
        {
            return this.mBDst;
        }

        /**
         * Getter de l'attribut maxSeqNb.
         * 
         * @return le maxSeqNb.
         */
        public final int getMaxSeqNb()
        {
            return this.mBMaxSeqNb;
        }

        /**
         * Getter de l'attribut maxTime.
         * 
         * @return le maxTime.
         */
        public final tCdcTime getMaxTime()
        {
            return this.mBMaxTime;
        }

        /**
         * Renvoi le champ members.
         * 
         * @return the members.
         */
        public final tCdcAlm[] getMembers()
        {
            // Returns the builder's own array, not a copy. Changes made to it are seen by the next
            // build().
            return this.mBMembers;
        }

        /**
         * Getter de l'attribut qualité.
         * 
         * @return l'attribut qualité.
         */
        public final int getQuality()
        {
            return this.mBQuality;
        }

        /**
         * Getter de l'attribut severity.
         * 
         * @return la severity.
         */
        public final int getSeverity()
        {
            return this.mBSeverity;
        }

        /**
         * Getter de l'attribut src.
         * 
         * @return l'attribut src.
         */
        public final tCdcORef getSrc()
        {
            return this.mBSrc;
        }

        /**
         * Getter de l'attribut time.
         * 
         * @return l'attribut time.
         */
        public final tCdcTime getTime()
        {
            return this.mBTime;
        }

        /**
         * Positionne l'attribut askedLogBook.
         * 
         * @param pAskedLogBook
         *            le logbook demandé.
         * @return ce builder.
         */
        public final Builder setAskedLogBook(final int pAskedLogBook)
        {
            this.mBAskedLogBook = pAskedLogBook;

            return this;
        }

        /**
         * Positionne l'attribut askedShortName.
         * 
         * @param pAskedShortName
         *            le short name demandé.
         * @return ce builder.
         */
        public final Builder setAskedShortName(final String pAskedShortName)
        {
            this.mBAskedShortName = pAskedShortName;

            return this;
        }

        /**
         * Positionne l'attribut dst.
         * 
         * @param pDst
         *            l'objet ref correspondant à la destination.
         * @return ce builder.
         */
        public final Builder setDst(final tCdcORef pDst)
        {
            this.mBDst = pDst;

            return this;
        }

        /**
         * Positionne l'attribut maxSeqNb.
         * 
         * @param pMaxSeqNb
         *            le max seq nb.
         * @return ce builder.
         */
        public final Builder setMaxSeqNb(final int pMaxSeqNb)
        {
            this.mBMaxSeqNb = pMaxSeqNb;

            return this;
        }

        /**
         * Positionne l'attribut maxTime.
         * 
         * @param pMaxTime
         *            le temps maximal.
         * @return ce builder.
         */
        public final Builder setMaxTime(final tCdcTime pMaxTime)
        {
            // Unlike setTime, null is accepted here and clears maxTime.
            this.mBMaxTime = pMaxTime;

            return this;
        }

        /**
         * Positionne l'attribut members.
         * 
         * @param pMembers
         *            l'objet. Si l'objet en entrée est null alors l'attribut member
         *            devient null.
         * @return ce builder.
         */
        public final Builder setMembers(final tCdcAlm[] pMembers)
        {
            // The caller's array is kept by reference until build() copies it, so edits made to it
            // in between are included.
            this.mBMembers = pMembers;

            return this;
        }

        /**
         * Positionne l'attribut qualité.
         * 
         * @param pValue
         *            la qualité.
         * @return ce builder.
         */
        public final Builder setQuality(final int pValue)
        {
            this.mBQuality = pValue;

            return this;
        }

        /**
         * Positionne l'attribut severity.
         * 
         * @param pSeverity
         *            la severity.
         * @return ce builder.
         */
        public final Builder setSeverity(final int pSeverity)
        {
            this.mBSeverity = pSeverity;

            return this;
        }

        /**
         * Positionne l'attribut src.
         * 
         * @param pSrc
         *            l'objet ref correspondant à la source des données.
         * @return ce builder.
         */
        public final Builder setSrc(final tCdcORef pSrc)
        {
            this.mBSrc = pSrc;

            return this;
        }

        /**
         * Positionne l'attribut time. si l'objet est null, l'attribut garde sa valeur<br>
         * 
         * @param pTime
         *            l'objet time.
         * @return ce builder.
         */
        public final Builder setTime(final tCdcTime pTime)
        {
            // Null is ignored, so the time can be replaced but not cleared. It can still be null
            // if it was copied from a source whose time was null.
            if (pTime != null)
            {
                this.mBTime = pTime;
            }

            return this;
        }
    }
}
