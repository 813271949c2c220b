/*
 * Keeps single selection in the portrait list. Tapping the selected item clears it, and tapping
 * any other item clears all flags and selects that one; then the whole grid is rebound.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

class PortraitToggleListener implements PortraitAdapter.ItemSelectListener {
    final ChoosePortraitView owner;

    PortraitToggleListener(ChoosePortraitView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int position) {
        if(owner.portraits.get(position).selected) {
            owner.portraits.get(position).selected = false;
        } else {
            for(PortraitItem item : owner.portraits) {
                item.selected = false;
            }
            owner.portraits.get(position).selected = true;
        }
        owner.adapter.notifyDataSetChanged();
    }
}
