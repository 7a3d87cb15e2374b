package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Cette classe représente l'objet {@code tCdcAlmList}<br>
 * en plus des attributs communs, il contient la liste des membres.<br>
 * 
 * 
 */
public final class tCdcAlmList extends tCdcCommon
{
    /**
     * L'id de sérialisation.
     */
    private static final long serialVersionUID = -6194206707623667123L;

    /**
     * Cette attribut représente le champs members.
     */
    private final tCdcAlm[] mMembers;

    /**
     * Constructeur complet de l'objet tCdcAlmList.
     * 
     * @param pSrc
     *            the reférence src.
     * @param pDst
     *            the reférence dst.
     * @param pTime
     *            le temps.
     * @param pQuality
     *            the attribut qualité.
     * @param pMembers
     *            le tableau de membres.
     *
     */
    public tCdcAlmList(final tCdcORef pSrc, final tCdcORef pDst, final tCdcTime pTime, final int pQuality, final tCdcAlm[] pMembers)
    {
        super(ePdmType.tCdcAlmList, pSrc, pDst, pTime, pQuality);
        // The array is stored as given. build() passes its own copy, but a direct caller shares
        // its array with this object.
        this.mMembers = pMembers;
    }

    /**
     * Constructeur basique de l'objet tCdcAlmList sans le temps, avec les alarmes.
     * 
     * @param pSrc
     *            the reférence src.
     * @param pMembers
     *            le tableau de membres.
     *
     */
    public tCdcAlmList(final tCdcORef pSrc, final tCdcAlm[] pMembers)
    {
        super(ePdmType.tCdcAlmList, pSrc);

        // Only type and src reach the parent, so this constructor sets no dst, time or quality
        // itself.
        this.mMembers = pMembers;
    }

    /**
     * Constructeur basique de l'objet tCdcAlmList avec les alarmes et le temps
     * 
     * @param pSrc
     *            the reférence src.
     * @param pMembers
     *            le tableau de membres.
     * @param pTime
     *            le temps.
     * @param pQuality
     *            the attribut qualité.
     *
     */
    public tCdcAlmList(final tCdcORef pSrc, final tCdcAlm[] pMembers, final tCdcTime pTime, final int pQuality)
    {
        // dst is passed as null; only the full constructor sets a destination.
        super(ePdmType.tCdcAlmList, pSrc, null, pTime, pQuality);

        this.mMembers = pMembers;
    }

    /**
     * Rend le Builder permettant de construire un {@code tCdcAlmList}.
     *
     * @return un nouveau builder.
     */
    public static final Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Rend le Builder permettant modifier un {@code tCdcAlmList}.
     *
     * @param pTCdcAlmList
     *            le {@code tCdcAlmList} à modifier avec le builder.
     * @return un builder initialisé avec les valeurs du {@code tCdcAlmList}.
     */
    public static final Builder newBuilder(final tCdcAlmList pTCdcAlmList)
    {
        return new Builder(pTCdcAlmList);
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
        // the tCdcAlm elements are shared.
        final tCdcAlm[] vTCdcAlms = new tCdcAlm[this.mMembers.length];

        System.arraycopy(this.mMembers, 0, vTCdcAlms, 0, this.mMembers.length);

        return vTCdcAlms;
    }

    /**
     * Le toString du tCdcAlmList.
     */
    @Override
    public final String toString()
    {
        // source.
        final String vSrc = "src = " + ((this.getSrc() != null) ? this.getSrc().toString() : "null");
        // destination.
        final String vDst = "dst = " + ((this.getDst() != null) ? this.getDst().toString() : "null");
        // qualité
        final String vQuality = "quality = " + this.getQuality();
        // time
        final String vTime = (this.getTime() != null) ? this.getTime().toString() : "null";

        String vRes = vSrc + "\n";
        vRes += vDst + "\n";
        vRes += vQuality;
        vRes += "\n --------time-------- \n";
        vRes += vTime;
        vRes += "\n ---------------- \n";

        // A null array and a zero-length array both print "Empty list".
        if ((this.mMembers == null) || (this.mMembers.length <= 0))
        {
            vRes += "Empty list";
        }
        else
        {
            // Walks from the last index down. addMember stores members newest first, so the oldest
            // prints first. For example, adding a, b, c gives [c, b, a] and prints a, b, c.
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
     * La classe Builder de {@code tCdcAlmList}.<br>
     * permet de construire ou de modifier un {@code tCdcAlmList} en respectant la construction d'un Builder.<br>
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
         * Cette attribut représente le champs members.
         */
        private tCdcAlm[] mBMembers;

        /**
         * Allocates a {@code Builder}, cette constructeur ne crée pas l'objet.
         */
        private Builder()
        {
            super();

            // Only time gets a default; src and dst stay null, quality 0 and members null until
            // set.
            this.mBTime = new tCdcTime();
        }

        private Builder(final tCdcAlmList pTCdcAlmList)
        {
            super();

            // A null source gives the same state as newBuilder().
            if (pTCdcAlmList == null)
            {
                this.mBTime = new tCdcTime();
            }
            else
            {
                this.mBSrc = pTCdcAlmList.getSrc();
                this.mBDst = pTCdcAlmList.getDst();
                this.mBQuality = pTCdcAlmList.getQuality();
                // Time is kept as the reference getTime() returns, with no copy; only the members
                // array gets a builder-owned copy.
                this.mBTime = pTCdcAlmList.getTime();
                // Reset first so the field is null when the source has no members.
                this.mBMembers = null;

                final tCdcAlm[] vTCdcAlms = pTCdcAlmList.getMembers();

                // on vérifie si cela est different de null
                if (vTCdcAlms != null)
                {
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

            System.arraycopy(vBMembers, 0, vMembers, 1, vSize);

            // The field is replaced rather than written into, so an array earlier passed to
            // setMembers is left unchanged.
            this.mBMembers = vMembers;

            return this;
        }

        /**
         * Implémentation de la méthode terminale. Celle-ci construit l'objet sur base des informations rentré.<br>
         *
         * @return le {@code tCdcAlmList} construit.
         */
        public final tCdcAlmList build()
        {
            // Copying here keeps the built object apart from later builder changes and from edits
            // to an array passed to setMembers. Null stays null.
            tCdcAlm[] vMembers = null;

            if (this.mBMembers != null)
            {
                vMembers = new tCdcAlm[this.mBMembers.length];
                // on procede a une opération de copie pour ne pas se retrouver face au même objet.
                System.arraycopy(this.mBMembers, 0, vMembers, 0, this.mBMembers.length);
            }

            return new tCdcAlmList(this.mBSrc, this.mBDst, this.mBTime, this.mBQuality, vMembers);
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
