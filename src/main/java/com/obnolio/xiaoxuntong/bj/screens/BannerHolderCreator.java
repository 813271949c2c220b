package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.model.GridBannerHolder;

public final class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {
   private final GridBannerHolder model;

   public BannerHolderCreator(GridBannerHolder model) {
      this.model = model;
   }

   /**
    * Prepares the stored holder through SchoolFragment.prepareHolder and returns that same instance on
    * every call.
    */
   @Override
   public final Object createHolder() {
      SchoolFragment.prepareHolder(model);
      return model;
   }
}
