package unnamed;

final class EditorFragment$6 implements DialogResultListener {
    final EditorFragment editorFragment;

    EditorFragment$6(EditorFragment editorFragment) {
        this.editorFragment = editorFragment;
    }

    @Override
    public final void onResult(int selectedOption) {
        // Positions follow the order of the option list that reports them. 0 runs two preparation
        // steps and then the storage permission check; 1 passes empty text with false. Any other
        // value, including a negative one, does nothing.
        switch (selectedOption) {
            case 0:
                EditorFragment.access$4200(this.editorFragment);
                EditorFragment.access$4300(this.editorFragment);
                this.editorFragment.checkStoragePermission();
                return;

            case 1:
                EditorFragment.access$2100(this.editorFragment, "", false);
                return;

            default:
                return;
        }
    }
}
