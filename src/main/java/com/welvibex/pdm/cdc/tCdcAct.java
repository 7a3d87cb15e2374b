package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Représentation de l'objet {@code tCdcAct}
 * 
 * 
 */
public final class tCdcAct extends tCdcCommon
{
	/**
	 * L'id de sérialisation.
	 */
	private static final long serialVersionUID = 6082340053546145436L;

	/**
	 * Représente une provenance inconnue.
	 */
	private final static tCdcOrigin sUnknownOrigin = new tCdcOrigin();

	/**
	 * Cette attribut représente l'attribut général de l'objet tCdcAct.
	 */
	private final boolean mGeneral;

	/**
	 * Cette attribut représente l'attribut origin du src de l'objet tCdcAct.
	 */
	private final tCdcOrigin mOriginSrc;

	/**
	 * Allocates a {@code tCdcAct}.
	 * 
	 * @param pSrc
	 *            the reférence src.
	 * @param pDst
	 *            the reférence dst.
	 * @param pGeneral
	 *            the attribut général.
	 * @param pTime
	 *            the attribut time.
	 * @param pOriginSrc
	 *            the attribut origin.
	 * @param pQuality
	 *            the attribut qualité.
	 *
	 */
	public tCdcAct(final tCdcORef pSrc, final tCdcORef pDst, final boolean pGeneral, final tCdcTime pTime, final tCdcOrigin pOriginSrc,
		final int pQuality)
	{
		// Origin is stored as given, including null. This is the only constructor that sets dst
		// and a caller-chosen origin.
		super(ePdmType.tCdcAct, pSrc, pDst, pTime, pQuality);

		this.mGeneral = pGeneral;
		this.mOriginSrc = pOriginSrc;
	}

	/**
	 * Allocates a {@code tCdcAct}.
	 * 
	 * @param pSrc
	 *            the reférence src.
	 * @param pGeneral
	 *            the attribut général.
	 *
	 */
	public tCdcAct(final tCdcORef pSrc, final boolean pGeneral)
	{
		super(ePdmType.tCdcAct, pSrc);

		this.mGeneral = pGeneral;
		// Every constructor without an origin refers to the one shared sUnknownOrigin instance,
		// not to a new tCdcOrigin each time.
		this.mOriginSrc = tCdcAct.sUnknownOrigin;
	}

	/**
	 * Allocates a {@code tCdcAct}.
	 * 
	 * @param pSrc
	 *            the reférence src.
	 * @param pGeneral
	 *            the attribut général.
	 * @param pTime
	 *            the attribut temps.
	 *
	 */
	public tCdcAct(final tCdcORef pSrc, final boolean pGeneral, final tCdcTime pTime)
	{
		super(ePdmType.tCdcAct, pSrc, pTime);

		this.mGeneral = pGeneral;
		this.mOriginSrc = tCdcAct.sUnknownOrigin;
	}

	/**
	 * Allocates a {@code tCdcAct}.
	 * 
	 * @param pSrc
	 *            the reférence src.
	 * @param pGeneral
	 *            the attribut général.
	 * @param pTime
	 *            the attribut temps.
	 * @param pQuality
	 *            the attribut qualité.
	 *
	 */
	public tCdcAct(final tCdcORef pSrc, final boolean pGeneral, final tCdcTime pTime, final int pQuality)
	{
		// dst is passed as null, so only the full constructor gives this object a destination.
		super(ePdmType.tCdcAct, pSrc, null, pTime, pQuality);

		this.mGeneral = pGeneral;
		this.mOriginSrc = sUnknownOrigin;
	}

	/**
	 * Rend le Builder permettant de construire un {@code tCdcAct}.
	 *
	 * @return un nouveau builder.
	 */
	public static final Builder newBuilder()
	{
		return new Builder();
	}

	/**
	 * Rend le Builder permettant modifier un {@code tCdcAct}.
	 *
	 * @param pTCdcAct
	 *            le {@code tCdcAct} à modifier avec le builder.
	 * @return un builder initialisé avec les valeurs du {@code tCdcAct}.
	 */
	public static final Builder newBuilder(final tCdcAct pTCdcAct)
	{
		return new Builder(pTCdcAct);
	}

	/**
	 * Getter de l'attribut général.
	 * 
	 * @return l'attribut général.
	 */
	public final boolean getGeneral()
	{
		return mGeneral;
	}

	/**
	 * Getter de l'attribut originSrc.
	 * 
	 * @return l'attribut originSrc.
	 */
	public final tCdcOrigin getOriginSrc()
	{
		return mOriginSrc;
	}

	/**
	 * Le toString du tCdcAct.
	 */
	@Override
	public final String toString()
	{
		// source.
		final String vSrc = "src = " + ((getSrc() != null) ? getSrc().toString() : "null");
		// destination.
		final String vDst = "dst = " + ((getDst() != null) ? getDst().toString() : "null");
		// qualité
		final String vQuality = "quality = " + getQuality();
		// time
		final String vTime = (getTime() != null) ? getTime().toString() : "null";
		// global general
		final String vGeneral = "General = " + mGeneral;

		String vRes = vSrc + "\n";
		vRes += vDst + "\n";
		vRes += vQuality;
		vRes += "\n --------time-------- \n";
		vRes += vTime;
		vRes += "\n ---------------- \n";
		// Origin is null-checked because the full constructor accepts a null origin.
		vRes += "OriginSrc = " + ((mOriginSrc != null) ? mOriginSrc.toString() : "null") + "\n";
		vRes += vGeneral;

		return vRes;
	}

	/**
	 * La classe Builder de {@code tCdcAct}.<br>
	 * permet de construire ou de modifier un {@code tCdcAct} en respectant la construction d'un Builder.<br>
	 * les setters de l'attribut time et de l'attribut originSrc ignorent une valeur null.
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
		 * Cette attribut représente l'origine src.
		 */
		private tCdcOrigin mBOriginSrc;

		/**
		 * Cette attribut représente l'attribut général.
		 */
		private boolean mBGeneral;

		/**
		 * Allocates a {@code Builder}, cette constructeur ne crée pas l'objet.
		 */
		private Builder()
		{
			super();

			// A fresh builder starts with a new tCdcTime and the unknown origin. src and dst stay
			// null, quality 0 and general false until set.
			this.mBTime = new tCdcTime();
			mBOriginSrc = sUnknownOrigin;
		}

		private Builder(final tCdcAct pTCdcAct)
		{
			super();

			// A null source gives the same state as newBuilder().
			if (pTCdcAct == null)
			{
				this.mBTime = new tCdcTime();
				mBOriginSrc = sUnknownOrigin;
			}
			else
			{
				this.mBSrc = pTCdcAct.getSrc();
				this.mBDst = pTCdcAct.getDst();
				this.mBQuality = pTCdcAct.getQuality();
				// The builder keeps whatever getTime() and getOriginSrc() return, with no copy
				// made here. If the source has a null time, it stays null, because only setTime
				// ignores null.
				this.mBTime = pTCdcAct.getTime();
				this.mBOriginSrc = pTCdcAct.getOriginSrc();
				this.mBGeneral = pTCdcAct.getGeneral();
			}
		}

		/**
		 * Implémentation de la méthode terminale. Celle-ci construit l'objet sur base des informations rentré.<br>
		 *
		 * @return le {@code tCdcAct} construit.
		 */
		public final tCdcAct build()
		{
			// Fields go through unchanged. A builder made from an existing object therefore keeps
			// its src, dst and quality unless a setter replaces them.
			return new tCdcAct(this.mBSrc, this.mBDst, this.mBGeneral, this.mBTime, this.mBOriginSrc, this.mBQuality);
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
		 * Getter de l'attribut général.
		 * 
		 * @return l'attribut général.
		 */
		public final boolean getGeneral()
		{
			return mBGeneral;
		}

		/**
		 * Getter de l'attribut originSrc.
		 * 
		 * @return l'attribut originSrc.
		 */
		public final tCdcOrigin getOriginSrc()
		{
			return mBOriginSrc;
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
		 * Positionne l'attribut général.
		 * 
		 * @param pGeneral
		 *            la valeur de l'attribut général.
		 * @return ce builder.
		 */
		public final Builder setGeneral(final boolean pGeneral)
		{
			this.mBGeneral = pGeneral;

			return this;
		}

		/**
		 * Positionne l'attribut originSrc.
		 * 
		 * @param pOriginSrc
		 *            l'origine; si elle est null, l'attribut garde sa valeur.
		 * @return ce builder.
		 */
		public final Builder setOriginSrc(final tCdcOrigin pOriginSrc)
		{
			// Null is ignored, so the origin can be replaced but never cleared back to null
			// through the builder.
			if (pOriginSrc != null)
			{
				this.mBOriginSrc = pOriginSrc;
			}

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
