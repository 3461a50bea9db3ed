package unnamed;

final class EditorFragment$26 implements DialogResultListener {
    final EditorFragment editorFragment;

    EditorFragment$26(EditorFragment editorFragment) {
        this.editorFragment = editorFragment;
    }

    @Override
    public final void onResult(int result) {
        // Only a result of -1 closes the host activity; any other result leaves the editor open.
        if (result == -1) {
            editorFragment.getActivity().finish();
        }
    }
}
