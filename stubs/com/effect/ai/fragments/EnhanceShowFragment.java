/*
 * Stand-in for the vendor AI-effects module's effect list (no public artifact): the locally served
 * materials, one row each; a tap goes to the host activity's ItemClickCallBack.
 */
package com.effect.ai.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.online.OnlineAIMaterialManager;

import java.util.ArrayList;
import java.util.List;

public class EnhanceShowFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<AIEffectBeanMaterial> materials = OnlineAIMaterialManager.getInstance(getContext()).getMaterials();
        List<String> names = new ArrayList<>();
        for (AIEffectBeanMaterial m : materials) {
            names.add(m.getName());
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                ((ItemClickCallBack) getActivity()).onItemClick(materials.get(position)));
        return list;
    }
}
